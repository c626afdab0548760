package com.milerix.baladesdurables.presentation.features.walk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milerix.baladesdurables.R;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.utils.ImageLoader;

import java.util.List;

/**
 * Phone list of a walk's steps: number, title and picture. A tap opens the step through
 * WalkDetailView.openStep with its adapter position.
 */
public class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.ViewHolder> {

  private final List<Step> steps;
  private final WalkDetailView view;

  StepsAdapter(WalkDetailView view, List<Step> steps) {
    this.view = view;
    // Kept by reference, not copied.
    this.steps = steps;
  }

  @Override
  public StepsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.step_item, parent, false);
    return new ViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final StepsAdapter.ViewHolder holder, int position) {
    Step step = steps.get(position);
    holder.textNumberStep.setText(String.valueOf(step.getOrder()));
    holder.textTitleStep.setText(step.getTitle());
    ImageLoader.show(step.getPicture(), holder.imgStep);
    // The position is read at tap time, so it follows moves made after binding.
    holder.itemView.setOnClickListener(v -> view.openStep(holder.getAdapterPosition()));
  }

  @Override
  public int getItemCount() {
    return steps.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.img_step) ImageView imgStep;
    @BindView(R.id.text_number_step) TextView textNumberStep;
    @BindView(R.id.text_title_step) TextView textTitleStep;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
