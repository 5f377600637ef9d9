/*
 * Shows a title-less dialog that creates a named playlist. The confirm button rejects an empty
 * name, or a name already used by a stored playlist or by the preset playlist_prefabrication
 * array, with a toast. Otherwise it stores the playlist through MusicDao, notifies the host
 * activity and closes. The cancel button only closes the dialog.
 */
package com.quavidex.alicsmart.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.listener.ItemActionListener;
import com.quavidex.alicsmart.common.MusicDao;
import com.quavidex.alicsmart.common.ToastUtil;
import com.quavidex.csmart.R;

import java.util.Arrays;

public class CreatePlaylistFragment extends DialogFragment {

    @Bind(R.id.edt_name)
    EditText edtName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_create_playlist, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        // Fills edtName, which onDestroyView clears again, so the field is only usable while the
        // view exists.
        ButterKnife.bind(this, v);

        v.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] presetNames = getResources()
                        .getStringArray(R.array.playlist_prefabrication);
                String name = edtName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortToastRes(R.string.create_playlist_null);
                } else if (MusicDao.getPlaylistNames().contains(name)
                        || Arrays.asList(presetNames).contains(name)) {
                    ToastUtil.showShortToastRes(R.string.create_playlist_exist);
                } else {
                    // The host activity must implement ItemActionListener or this cast throws
                    // ClassCastException; it is notified with null after the playlist is added.
                    ItemActionListener listener = (ItemActionListener) getActivity();
                    MusicDao.addPlaylist(name);
                    listener.onItemAction(null);
                    // Allowing state loss avoids an exception when the activity's state has
                    // already been saved.
                    dismissAllowingStateLoss();
                }
            }
        });
        v.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
