/*
 * Connects the tablet step-detail fragment's fields to the views in its layout and sets up its
 * three click handlers, then undoes all of this in unbind. The constructor runs the parent binding
 * first, so the parent's views are bound before this class adds its own. Each lookup fails at once
 * if the layout lacks the id, instead of leaving a null field. unbind must be called at most once
 * and clears this class's bindings before handing over to the parent.
 */
package com.milerix.baladesdurables.presentation.features.walk;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.features.steps.StepBaseFragment_ViewBinding;
import com.milerix.baladesdurables.presentation.utils.NestedWebView;

public class StepDetailTabletFragment_ViewBinding extends StepBaseFragment_ViewBinding {
  private StepDetailTabletFragment target;

  /**
   * These views keep their click listeners, so they are held here so that unbind can detach the
   * listeners after the target's fields are nulled.
   */
  private View imgBackView;

  private View imgPictureView;

  private View imgShareView;

  public StepDetailTabletFragment_ViewBinding(final StepDetailTabletFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string only appears in the error thrown when the id is missing from the
    // layout; the same view is then cast and stored in the field.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'goBack'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing listener ignores a second tap that arrives in quick succession, so goBack is
    // not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textNameStep = Utils.findRequiredViewAsType(source, R.id.txt_name_step, "field 'textNameStep'", TextView.class);
    target.textInfoItemhike = Utils.findRequiredViewAsType(source, R.id.text_info_itemhike, "field 'textInfoItemhike'", TextView.class);
    target.txtStep = Utils.findRequiredViewAsType(source, R.id.txt_step, "field 'txtStep'", TextView.class);
    target.recyclerStep = Utils.findRequiredViewAsType(source, R.id.recycler_step, "field 'recyclerStep'", RecyclerView.class);
    target.imgCoverDetailStep = Utils.findRequiredViewAsType(source, R.id.img_cover_detail_step, "field 'imgCoverDetailStep'", ImageView.class);
    // The picture and share buttons both call the same onViewClicked and pass the clicked view, so
    // the fragment must tell them apart by the view's id.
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
    target.txtStepNumber = Utils.findRequiredViewAsType(source, R.id.txt_step_number, "field 'txtStepNumber'", TextView.class);
    target.webviewDetailStep = Utils.findRequiredViewAsType(source, R.id.webview_detail_step, "field 'webviewDetailStep'", NestedWebView.class);
    target.stepDetailInfoPopupClose = Utils.findRequiredViewAsType(source, R.id.step_detail_info_popup_close, "field 'stepDetailInfoPopupClose'", ImageView.class);
    target.stepDetailInfoPopupWebview = Utils.findRequiredViewAsType(source, R.id.step_detail_info_popup_webview, "field 'stepDetailInfoPopupWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    StepDetailTabletFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must pair each binding with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.textName = null;
    target.textNameStep = null;
    target.textInfoItemhike = null;
    target.txtStep = null;
    target.recyclerStep = null;
    target.imgCoverDetailStep = null;
    target.imgPictureDetailStep = null;
    target.imgShareDetailStep = null;
    target.txtStepNumber = null;
    target.webviewDetailStep = null;
    target.stepDetailInfoPopupClose = null;
    target.stepDetailInfoPopupWebview = null;

    // The anonymous listeners capture the fragment, so they are removed from the views to break
    // that reference.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgPictureView.setOnClickListener(null);
    imgPictureView = null;
    imgShareView.setOnClickListener(null);
    imgShareView = null;

    // The parent unbind runs last and clears the bindings made by the parent constructor, which
    // ran first.
    super.unbind();
  }
}
