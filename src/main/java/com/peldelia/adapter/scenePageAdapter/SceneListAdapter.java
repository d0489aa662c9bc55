/*
 * Lists scenes with a name and two buttons per row, reusing rows through a holder injected by
 * xUtils. Click listeners are set again on every bind, so a recycled row's buttons act on the
 * scene now at its position, not the one the row was first built for. Editing goes through
 * startActivityForResult so the result returns to the hosting activity. Deleting goes through a
 * yes/no dialog whose yes button hands the scene to the hosting activity.
 */
package com.peldelia.adapter.scenePageAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldelia.R;
import com.peldelia.activity.SceneInfoActivity;
import com.peldelia.activity.SceneManagerActivity;
import com.peldelia.adapter.AbstractAdapter;
import com.peldelia.bean.SceneModel;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Scenes of the scene manager, each row with edit and delete buttons. Edit opens SceneInfoActivity
 * in edit mode (add_or_edit 1) with the scene; delete asks first and then lets
 * SceneManagerActivity send the delete. The context must be the SceneManagerActivity.
 */
public class SceneListAdapter extends AbstractAdapter<SceneModel> {

    /** The request code SceneManagerActivity also uses when it opens SceneInfoActivity. */
    private static final int REQUEST_SCENE_INFO = 80;

    private final LayoutInflater inflater;

    public SceneListAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.scene_list_item, parent, false);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the anonymous listeners below can capture this position's scene; a null scene
        // still reaches them.
        final SceneModel scene = getItem(position);
        if (scene != null) {
            holder.name.setText(scene.getName());
        }
        // The cast to Activity inside the listener needs an activity context and throws
        // ClassCastException otherwise.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SceneInfoActivity.class);
                intent.putExtra("add_or_edit", 1);
                intent.putExtra("scene", scene);
                ((Activity) context).startActivityForResult(intent, REQUEST_SCENE_INFO);
            }
        });
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelSceneDialog(scene);
            }
        });
        return convertView;
    }

    /**
     * Builds the confirmation dialog. Only the yes button acts, calling checkDelScene on the
     * context cast to SceneManagerActivity with the captured scene.
     */
    private void showDelSceneDialog(final SceneModel scene) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_scene);
        builder.setMessage(R.string.msg_whether_delete_this_scene);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((SceneManagerActivity) context).checkDelScene(scene);
            }
        });
        // A null listener means no only dismisses the dialog.
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    private class ViewHolder {
        @ViewInject(R.id.item_name)
        private TextView name;
        @ViewInject(R.id.btn_item_edit)
        private ImageButton btnEdit;
        @ViewInject(R.id.btn_item_del)
        private ImageButton btnDel;
    }
}
