/*
 * Shows a list of obstacles, each row with a name, four status check boxes that exclude one
 * another, a done-by line and a button that opens a notes and photo dialog. Binding copies the
 * model's status into the boxes with the listeners detached, then reattaches listeners that write
 * a newly checked box back to the same model and uncheck the other three. The models are edited in
 * place and read back through getObstacleModelList. The dialog saves notes on OK and can start the
 * camera through the hosting Activity. The target file, its Uri and the obstacle are kept in
 * fields so the Activity can read them when the capture result arrives.
 */
package com.zalrovo.parkilinowe.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.models.ObstacleModel;

import java.io.File;
import java.util.List;

/**
 * Obstacles recycler view adapter
 */

public class ObstaclesRecyclerAdapter extends RecyclerView.Adapter<ObstaclesRecyclerAdapter.MainViewHolder> {


    /**
     * Backing list, edited in place by the row listeners and the notes dialog; the adapter never
     * adds or removes entries.
     */
    private List<ObstacleModel> obstacleModelList;
    /**
     * This field, imageUri and obstacleModelToUploadPhoto are set together by a take-photo click.
     * They hold only the latest capture request: null until the first click, and overwritten by
     * each later one.
     */
    private File imageFile;
    private Uri imageUri;
    private ObstacleModel obstacleModelToUploadPhoto;
    /**
     * Used for string resources and the dialog, and cast to Activity to start the camera, so it
     * must be an Activity whenever the photo button is used.
     */
    private Context context;

    public ObstaclesRecyclerAdapter(Context context, List<ObstacleModel> obstacleModelList) {
        this.context = context;
        this.obstacleModelList = obstacleModelList;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_obstacle, parent, false);
        return new MainViewHolder(v);
    }


    /**
     * Same Uri that was passed to the camera as EXTRA_OUTPUT, so the host can open the saved
     * picture after the capture returns.
     */
    public Uri getImageUri() {
        return imageUri;
    }

    public File getImageFile() {
        return imageFile;
    }

    /**
     * Obstacle whose dialog last started a capture, so the host can attach the resulting photo to
     * it.
     */
    public ObstacleModel getObstacleModelToUploadPhoto() {
        return obstacleModelToUploadPhoto;
    }

    /**
     * All four status listener setters follow one pattern. A listener acts only when its box
     * becomes checked: it sets the status and unchecks the other three boxes. Those unchecks
     * re-enter the other listeners with false, and they do nothing. Unchecking the checked box by
     * hand leaves the model's status unchanged.
     */
    private void setStatusOkCheckListener(final MainViewHolder holder, final ObstacleModel obstacleModel) {
        holder.statusOkCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    obstacleModel.setStatus(ObstacleModel.Status.OK);
                    holder.statusMCbx.setChecked(false);
                    holder.statusNCbx.setChecked(false);
                    holder.statusZCbx.setChecked(false);
                }
            }
        });
    }

    private void setStatusMCheckListener(final MainViewHolder holder, final ObstacleModel obstacleModel) {
        holder.statusMCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    obstacleModel.setStatus(ObstacleModel.Status.M);
                    holder.statusOkCbx.setChecked(false);
                    holder.statusNCbx.setChecked(false);
                    holder.statusZCbx.setChecked(false);
                }
            }
        });
    }

    private void setStatusNCheckListener(final MainViewHolder holder, final ObstacleModel obstacleModel) {
        holder.statusNCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    obstacleModel.setStatus(ObstacleModel.Status.N);
                    holder.statusOkCbx.setChecked(false);
                    holder.statusMCbx.setChecked(false);
                    holder.statusZCbx.setChecked(false);
                }
            }
        });
    }

    private void setStatusZCheckListener(final MainViewHolder holder, final ObstacleModel obstacleModel) {
        holder.statusZCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    obstacleModel.setStatus(ObstacleModel.Status.Z);
                    holder.statusOkCbx.setChecked(false);
                    holder.statusMCbx.setChecked(false);
                    holder.statusNCbx.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final ObstacleModel obstacleModel = obstacleModelList.get(position);
        holder.nameTv.setText(obstacleModel.getObstacleName());
        // A recycled holder still carries listeners bound to its previous obstacle. Without
        // clearing them first, the setChecked calls below would fire them and write this row's
        // state into that other model.
        holder.statusOkCbx.setOnCheckedChangeListener(null);
        holder.statusMCbx.setOnCheckedChangeListener(null);
        holder.statusNCbx.setOnCheckedChangeListener(null);
        holder.statusZCbx.setOnCheckedChangeListener(null);
        // Example: status M checks only the M box. BD and any value not listed clear all four
        // boxes.
        switch (obstacleModel.getStatus()) {
            case BD:
                holder.statusOkCbx.setChecked(false);
                holder.statusMCbx.setChecked(false);
                holder.statusNCbx.setChecked(false);
                holder.statusZCbx.setChecked(false);
                break;
            case OK:
                holder.statusOkCbx.setChecked(true);
                holder.statusMCbx.setChecked(false);
                holder.statusNCbx.setChecked(false);
                holder.statusZCbx.setChecked(false);
                break;
            case M:
                holder.statusOkCbx.setChecked(false);
                holder.statusMCbx.setChecked(true);
                holder.statusNCbx.setChecked(false);
                holder.statusZCbx.setChecked(false);
                break;
            case N:
                holder.statusOkCbx.setChecked(false);
                holder.statusMCbx.setChecked(false);
                holder.statusNCbx.setChecked(true);
                holder.statusZCbx.setChecked(false);
                break;
            case Z:
                holder.statusOkCbx.setChecked(false);
                holder.statusMCbx.setChecked(false);
                holder.statusNCbx.setChecked(false);
                holder.statusZCbx.setChecked(true);
                break;
            default:
                holder.statusOkCbx.setChecked(false);
                holder.statusMCbx.setChecked(false);
                holder.statusNCbx.setChecked(false);
                holder.statusZCbx.setChecked(false);
                break;

        }
        // Reattached only after the boxes show the model's state, so only user clicks reach the
        // model.
        setStatusOkCheckListener(holder, obstacleModel);
        setStatusMCheckListener(holder, obstacleModel);
        setStatusNCheckListener(holder, obstacleModel);
        setStatusZCheckListener(holder, obstacleModel);

        // Both branches set every affected view, so a recycled row never keeps the locked or
        // unlocked state of its previous obstacle. A done obstacle shows the done_by text, a space
        // and the user, and disables the boxes and the notes button.
        if (obstacleModel.isDone()) {
            holder.doneByTv.setVisibility(View.VISIBLE);
            holder.doneByTv.setText(context.getString(R.string.done_by) + " " + obstacleModel.getUserWhoDone());
            holder.notesPhotosBtn.setEnabled(false);
            holder.statusOkCbx.setEnabled(false);
            holder.statusMCbx.setEnabled(false);
            holder.statusNCbx.setEnabled(false);
            holder.statusZCbx.setEnabled(false);
        } else {
            holder.doneByTv.setVisibility(View.GONE);
            holder.notesPhotosBtn.setEnabled(true);
            holder.statusOkCbx.setEnabled(true);
            holder.statusMCbx.setEnabled(true);
            holder.statusNCbx.setEnabled(true);
            holder.statusZCbx.setEnabled(true);
        }

        // Replaced on every bind, capturing this row's obstacle for the dialog.
        holder.notesPhotosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotesPhotosDialog(obstacleModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        return obstacleModelList.size();
    }

    public List<ObstacleModel> getObstacleModelList() {
        return obstacleModelList;
    }


    /**
     * The builder gets a null positive listener, which is replaced after show because getButton
     * and findViewById only find the views once the dialog is shown. The replacement listener
     * keeps the dialog open until its own dismiss call.
     */
    private void showNotesPhotosDialog(final ObstacleModel obstacleModel) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context,R.style.CustomDialogTheme)
                .setView(R.layout.dialog_obstacle_notes_photos)
                .setPositiveButton(context.getString(R.string.ok), null);
        final AlertDialog dialog = dialogBuilder.show();
        // Outside touches do not close the dialog. Notes are saved only by OK, so closing it any
        // other way drops the edits.
        dialog.setCanceledOnTouchOutside(false);

        final EditText notesEt = dialog.findViewById(R.id.dialog_obstacle_notes_et);
        notesEt.setText(obstacleModel.getNotes());
        Button takePhotoBtn = dialog.findViewById(R.id.dialog_obstacle_take_photo_btn);

        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before leaving for the camera, so the host knows which obstacle the
                // result belongs to.
                obstacleModelToUploadPhoto = obstacleModel;
                // The current time in milliseconds gives each capture a new name in the external
                // storage root.
                String fileName = "obstacle_" + System.currentTimeMillis() + ".jpg";
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageFile = new File(Environment.getExternalStorageDirectory(), fileName);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));

                // The capture result goes to the Activity's onActivityResult under request code
                // 101. The cast throws if the context is not an Activity.
                imageUri = Uri.fromFile(imageFile);
                ((Activity) context).startActivityForResult(imageCaptureIntent, 101);
            }
        });

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Replaces the obstacle's previous notes with the field's text when OK is pressed.
                obstacleModel.setNotes(notesEt.getText().toString());
            }
        });
    }


    /**
     * View holder for obstacles list
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        CheckBox statusOkCbx;
        CheckBox statusMCbx;
        CheckBox statusNCbx;
        CheckBox statusZCbx;
        Button notesPhotosBtn;
        TextView doneByTv;

        /**
         * Looks up the row's views once per inflated row, so each bind only sets values.
         */
        public MainViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.list_row_obstacle_name_tv);
            statusOkCbx = itemView.findViewById(R.id.list_row_obstacle_status_ok_cbx);
            statusMCbx = itemView.findViewById(R.id.list_row_obstacle_status_m_cbx);
            statusNCbx = itemView.findViewById(R.id.list_row_obstacle_status_n_cbx);
            statusZCbx = itemView.findViewById(R.id.list_row_obstacle_status_z_cbx);
            notesPhotosBtn = itemView.findViewById(R.id.list_row_obstacle_notes_photo_btn);
            doneByTv = itemView.findViewById(R.id.list_row_obstacle_done_by_tv);
        }
    }
}
