/*
 * Connects the views of a step-slider layout to the matching fields of a StepSliderFragment, after
 * the parent class has connected its own views. Each clickable view is looked up once, cast into
 * its field if it has one, and kept in a private field. Each one gets a debouncing listener that
 * passes the click to the fragment's single onViewClicked handler. unbind reverses this: it clears
 * the fragment's fields, detaches every listener, then lets the parent release its bindings. It
 * can run only once per binding.
 */
package com.milerix.baladesdurables.presentation.features.steps;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.utils.NestedWebView;

public class StepSliderFragment_ViewBinding extends StepBaseFragment_ViewBinding {
  /**
   * The fragment being bound. It is set to null by unbind, and that null is how a second unbind
   * call is detected and rejected.
   */
  private StepSliderFragment target;

  /**
   * The View fields below exist only so unbind can remove the click listeners set in the
   * constructor.
   */
  private View txtStepNumberPreviousView;

  private View txtStepNumberNextView;

  private View imgPreviousTitleView;

  private View imgNextTitleView;

  private View imgPreviousView;

  private View imgNextView;

  private View imgPictureView;

  private View imgShareView;

  private View imgAudioLauncherView;

  private View imgCloseAudioView;

  private View imgPlayPauseView;

  private View imgBackView;

  /**
   * The parent constructor runs first, so its bindings are in place before any of these. Each
   * findRequiredView call throws IllegalStateException, with its description string, when the
   * layout lacks the id.
   */
  public StepSliderFragment_ViewBinding(final StepSliderFragment target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each clickable view in turn: it is found, cast into the fragment's field, stored
    // for unbind, and given its listener.
    View view;
    target.imgCoverDetailStep = Utils.findRequiredViewAsType(source, R.id.img_cover_detail_step, "field 'imgCoverDetailStep'", ImageView.class);
    target.txtStepNumberDetailStep = Utils.findRequiredViewAsType(source, R.id.txt_step_detail_step, "field 'txtStepNumberDetailStep'", TextView.class);
    target.txtStepTitleDetailStep = Utils.findRequiredViewAsType(source, R.id.txt_step_title_detail_step, "field 'txtStepTitleDetailStep'", TextView.class);
    target.webviewDetailStep = Utils.findRequiredViewAsType(source, R.id.webview_detail_step, "field 'webviewDetailStep'", NestedWebView.class);
    // The description names both the field and the method, so a missing view reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.txt_step_number_previous_detail_step, "field 'txtStepNumberPreviousDetailStep' and method 'onViewClicked'");
    target.txtStepNumberPreviousDetailStep = Utils.castView(view, R.id.txt_step_number_previous_detail_step, "field 'txtStepNumberPreviousDetailStep'", TextView.class);
    txtStepNumberPreviousView = view;
    // DebouncingOnClickListener drops further debounced clicks until the main thread re-enables
    // them. A quick double tap therefore yields one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls this same handler, so onViewClicked has to tell them apart by
        // the View it receives.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_step_number_next_detail_step, "field 'txtStepNumberNextDetailStep' and method 'onViewClicked'");
    target.txtStepNumberNextDetailStep = Utils.castView(view, R.id.txt_step_number_next_detail_step, "field 'txtStepNumberNextDetailStep'", TextView.class);
    txtStepNumberNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_previous_title_detail_step, "field 'imgPreviousTitleDetailStep' and method 'onViewClicked'");
    target.imgPreviousTitleDetailStep = Utils.castView(view, R.id.img_previous_title_detail_step, "field 'imgPreviousTitleDetailStep'", ImageView.class);
    imgPreviousTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next_title_detail_step, "field 'imgNextTitleDetailStep' and method 'onViewClicked'");
    target.imgNextTitleDetailStep = Utils.castView(view, R.id.img_next_title_detail_step, "field 'imgNextTitleDetailStep'", ImageView.class);
    imgNextTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_previous_detail_step, "field 'imgPreviousDetailStep' and method 'onViewClicked'");
    target.imgPreviousDetailStep = Utils.castView(view, R.id.img_previous_detail_step, "field 'imgPreviousDetailStep'", ImageView.class);
    imgPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next_detail_step, "field 'imgNextDetailStep' and method 'onViewClicked'");
    target.imgNextDetailStep = Utils.castView(view, R.id.img_next_detail_step, "field 'imgNextDetailStep'", ImageView.class);
    imgNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_picture_detail_step, "field 'imgPictureDetailStep' and method 'onViewClicked'");
    target.imgPictureDetailStep = Utils.castView(view, R.id.img_picture_detail_step, "field 'imgPictureDetailStep'", ImageView.class);
    imgPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_share_detail_step, "field 'imgShareDetailStep' and method 'onViewClicked'");
    target.imgShareDetailStep = Utils.castView(view, R.id.img_share_detail_step, "field 'imgShareDetailStep'", ImageView.class);
    imgShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_audio_launcher_detail, "field 'imgAudioLauncherDetail' and method 'onViewClicked'");
    target.imgAudioLauncherDetail = Utils.castView(view, R.id.img_audio_launcher_detail, "field 'imgAudioLauncherDetail'", ImageView.class);
    imgAudioLauncherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_player_detail_step, "field 'imgCloseAudio' and method 'onViewClicked'");
    target.imgCloseAudio = Utils.castView(view, R.id.img_close_player_detail_step, "field 'imgCloseAudio'", ImageView.class);
    imgCloseAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click listener are looked up and cast in one call, and no private reference
    // is kept for them.
    target.layoutDetail = Utils.findRequiredViewAsType(source, R.id.layout_detail, "field 'layoutDetail'", CoordinatorLayout.class);
    // viewMarginLine is typed as plain View, so it is fetched without a cast.
    target.viewMarginLine = Utils.findRequiredView(source, R.id.view_margin_line, "field 'viewMarginLine'");
    view = Utils.findRequiredView(source, R.id.img_play_pause, "field 'imgPlayPause' and method 'onViewClicked'");
    target.imgPlayPause = Utils.castView(view, R.id.img_play_pause, "field 'imgPlayPause'", ImageView.class);
    imgPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout id differs from the field name here. The view is cast to SeekBar, and castView
    // throws if the layout holds another type.
    target.seekBarAudio = Utils.findRequiredViewAsType(source, R.id.progress_audio, "field 'seekBarAudio'", SeekBar.class);
    target.txtStartTimeAudio = Utils.findRequiredViewAsType(source, R.id.txt_start_time_audio, "field 'txtStartTimeAudio'", TextView.class);
    target.txtEndTimeAudio = Utils.findRequiredViewAsType(source, R.id.txt_end_time_audio, "field 'txtEndTimeAudio'", TextView.class);
    target.layoutTitleWalk = Utils.findRequiredViewAsType(source, R.id.layout_title_walk, "field 'layoutTitleWalk'", ConstraintLayout.class);
    target.layoutPlayer = Utils.findRequiredViewAsType(source, R.id.layout_player, "field 'layoutPlayer'", ConstraintLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // img_back gets a listener but has no field on the fragment. imgBackView is the only reference
    // to it that unbind can use.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Releases the fragment's views and listeners in the reverse order of the constructor: this
   * class's bindings first, then the parent's.
   */
  @Override
  public void unbind() {
    StepSliderFragment target = this.target;
    // A second call, or a call after the fragment was released, fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as released before any of the nulling below runs.
    this.target = null;

    // Nulling the fragment's view fields lets the views be collected even while the fragment
    // object lives on.
    target.imgCoverDetailStep = null;
    target.txtStepNumberDetailStep = null;
    target.txtStepTitleDetailStep = null;
    target.webviewDetailStep = null;
    target.txtStepNumberPreviousDetailStep = null;
    target.txtStepNumberNextDetailStep = null;
    target.imgPreviousTitleDetailStep = null;
    target.imgNextTitleDetailStep = null;
    target.imgPreviousDetailStep = null;
    target.imgNextDetailStep = null;
    target.imgPictureDetailStep = null;
    target.imgShareDetailStep = null;
    target.imgAudioLauncherDetail = null;
    target.imgCloseAudio = null;
    target.layoutDetail = null;
    target.viewMarginLine = null;
    target.imgPlayPause = null;
    target.seekBarAudio = null;
    target.txtStartTimeAudio = null;
    target.txtEndTimeAudio = null;
    target.layoutTitleWalk = null;
    target.layoutPlayer = null;
    target.progressBar = null;

    // Each listener is an anonymous class that holds the fragment. Removing it stops the view from
    // keeping the fragment reachable.
    txtStepNumberPreviousView.setOnClickListener(null);
    txtStepNumberPreviousView = null;
    txtStepNumberNextView.setOnClickListener(null);
    txtStepNumberNextView = null;
    imgPreviousTitleView.setOnClickListener(null);
    imgPreviousTitleView = null;
    imgNextTitleView.setOnClickListener(null);
    imgNextTitleView = null;
    imgPreviousView.setOnClickListener(null);
    imgPreviousView = null;
    imgNextView.setOnClickListener(null);
    imgNextView = null;
    imgPictureView.setOnClickListener(null);
    imgPictureView = null;
    imgShareView.setOnClickListener(null);
    imgShareView = null;
    imgAudioLauncherView.setOnClickListener(null);
    imgAudioLauncherView = null;
    imgCloseAudioView.setOnClickListener(null);
    imgCloseAudioView = null;
    imgPlayPauseView.setOnClickListener(null);
    imgPlayPauseView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;

    // Called last so the parent clears its own fields only after this subclass has released
    // everything it set.
    super.unbind();
  }
}
