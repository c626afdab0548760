package com.milerix.baladesdurables.presentation.features.shared;

import rx.Subscription;

/**
 * Base presenter holding the current subscription so that it can be cancelled.
 */
public class Presenter{

  /**
   * Only the latest subscription is kept. Assigning again drops the earlier handle without
   * unsubscribing it.
   */
  protected Subscription subscriber;

  /**
   * Does nothing before the first request.
   */
  public void cancelSubcription() {
    if (subscriber != null) {
      subscriber.unsubscribe();
    }
  }
}
