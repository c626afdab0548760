/*
 * Forwards calls to platform view methods on Material text-field, navigation-item, search-bar and
 * frame-layout views, with one static wrapper per method. Each wrapper passes its arguments
 * straight through and returns the platform result unchanged. There is no shared state and no
 * required call order.
 */
package com.google.firebase

import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import android.widget.FrameLayout

import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.search.SearchBar
import com.google.android.material.textfield.TextInputLayout

/** Static wrappers that forward to platform view APIs on Material components.  */
object ApiModelOutline {
  @JvmStatic
  fun provideAutofillStructure(
    textInputLayout: TextInputLayout,
    viewStructure: ViewStructure,
    flags: Int,
  ) {
    textInputLayout.onProvideAutofillStructure(viewStructure, flags)
  }

  /**
   * Unlike provideAutofillStructure, this accepts a nullable ViewStructure and passes it on
   * unchecked.
   */
  @JvmStatic
  fun provideAutofillVirtualStructure(
    textInputLayout: TextInputLayout,
    viewStructure: ViewStructure?,
    flags: Int,
  ) {
    textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags)
  }

  @JvmStatic
  fun getAutofillId(textInputLayout: TextInputLayout): AutofillId? {
    return textInputLayout.autofillId
  }

  @JvmStatic
  fun setDefaultFocusHighlightEnabled(
    navigationBarItemView: NavigationBarItemView,
    defaultFocusHighlightEnabled: Boolean,
  ) {
    navigationBarItemView.setDefaultFocusHighlightEnabled(defaultFocusHighlightEnabled)
  }

  /**
   * The offsets reach the platform call in the same left, top, right, bottom order.
   */
  @JvmStatic
  fun setHandwritingBoundsOffsets(
    view: SearchBar,
    left: Float,
    top: Float,
    right: Float,
    bottom: Float,
  ) {
    view.setHandwritingBoundsOffsets(left, top, right, bottom)
  }

  /**
   * The platform returns null while the view is not attached to a window, so callers must handle
   * null.
   */
  @JvmStatic
  fun getRootWindowInsets(view: FrameLayout): WindowInsets? {
    return view.rootWindowInsets
  }
}
