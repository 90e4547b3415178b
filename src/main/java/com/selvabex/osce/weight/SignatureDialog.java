/*
 * Shows a full-screen signature pad, saves the drawing as sign.png in the "photo" cache folder,
 * and reports the file path through SignatureCallback. If that file already exists when the dialog
 * is built, its image is shown in place of the pad until the user clears it. Confirm saves any new
 * strokes and dismisses. With nothing to save and no earlier file, it reports null and stays open.
 * setScoreInfo() and setTitles() fill the header texts and show the dialog.
 */
package com.selvabex.osce.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvabex.osce.R;
import com.selvabex.osce.util.FileCache;
import com.selvabex.osce.util.ImageLoader;

import java.io.File;
import java.io.IOException;

public class SignatureDialog extends Dialog {

    private TextView cancelButton, leftTextView, titleView, nameView, projectView, totalScoreView, scoreView;
    private LinePathView signView;
    private ImageView signImageView;
    private RelativeLayout infoLayout;
    private SignatureCallback callback;
    /**
     * Controls both the back key and the cancel button: when false, back is consumed and the
     * cancel button is hidden.
     */
    private boolean required;

    public void setCallback(SignatureCallback callback) {
        this.callback = callback;
    }

    public SignatureDialog(@NonNull Context context, boolean required) {
        super(context, R.style.Theme_dialog_full);
        initView(required);
    }

    private void initView(boolean required) {
        this.required = required;

        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // Returning true consumes the back press. So a dialog built with required
                    // false cannot be closed by back, while required true lets back close it as
                    // usual.
                    return !SignatureDialog.this.required;
                }
                return false;
            }
        };

        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_signature, null);
        setContentView(view);
        setOnKeyListener(keylistener);

        infoLayout = (RelativeLayout) view.findViewById(R.id.info_left);
        nameView = (TextView) view.findViewById(R.id.name);
        projectView = (TextView) view.findViewById(R.id.project);
        totalScoreView = (TextView) view.findViewById(R.id.totalscore);
        scoreView = (TextView) view.findViewById(R.id.score);
        signView = (LinePathView) view.findViewById(R.id.sign);
        signImageView = (ImageView) view.findViewById(R.id.signpng);
        cancelButton = (TextView) view.findViewById(R.id.cancle);
        leftTextView = (TextView) view.findViewById(R.id.left_text);
        titleView = (TextView) view.findViewById(R.id.title_text);
        TextView clearView = (TextView) view.findViewById(R.id.clear);
        TextView confirmView = (TextView) view.findViewById(R.id.confirm);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm:
                        // An untouched pad with an earlier file still counts as signed and returns
                        // that file's path. An untouched pad with no file gives onSigned(null) and
                        // leaves the dialog open.
                        if (!saveSignature(signView) && !hasSignature()) {
                            if (callback != null) {
                                callback.onSigned(null);
                            }
                        } else {
                            if (callback != null) {
                                // If saving failed but an older file exists, this path still
                                // points to that older file.
                                callback.onSigned(getSignaturePath());
                            }
                            dismiss();
                        }
                        break;
                    case R.id.cancle:
                        dismiss();
                        break;
                    case R.id.clear:
                        signView.clear();
                        signView.setVisibility(View.VISIBLE);
                        signImageView.setVisibility(View.GONE);
                        //清除签名
                        deleteSignature();
                        break;
                }
            }
        };


        clearView.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);

        if (!required) {
            cancelButton.setVisibility(View.GONE);
        }

        String filePath = getSignaturePath();
        if (hasSignature()) {
            // Every signature is written to the same file name, so the cached entry for that URI
            // is evicted before the file is shown.
            ImageLoader.evictCache("file://" + filePath);
            signImageView.setImageURI(Uri.parse(filePath));
            signImageView.setVisibility(View.VISIBLE);
            signView.setVisibility(View.GONE);
        }
    }

    public void setInfoVisibility(int visibility) {
        infoLayout.setVisibility(visibility);
    }

    public void setScoreInfo(String name, String project, String totalscore, String score) {
        nameView.setText(name);
        projectView.setText(project);
        totalScoreView.setText(totalscore);
        scoreView.setText(score);
        // Fills the four header fields and then shows the dialog.
        show();
    }

    public void setTitles(String title, String leftText) {
        // A null leftText leaves the current left label unchanged; the dialog is shown either way.
        if (titleView != null) {
            titleView.setText(title);
        }
        if (leftText != null) {
            leftTextView.setText(leftText);
        }

        show();
    }

    /**
     * Returns false without writing when the pad was never touched. Otherwise it writes sign.png
     * into the photo cache folder and returns false only if the write throws IOException.
     */
    private boolean saveSignature(LinePathView signText) {
        if (!signText.getTouched()) {
            return false;
        }
        String cachePath = FileCache.getCachePath(getContext(), "photo");

        try {
            signText.save(cachePath, "sign.png", true, 10);
            return true;
        } catch (IOException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * This single fixed location is shared by save, display, check and delete.
     */
    private String getSignaturePath() {
        return FileCache.getCachePath(getContext(), "photo") + File.separator + "sign.png";
    }

    private boolean hasSignature() {
        String filePath = getSignaturePath();
        File f = new File(filePath);
        return f.exists();
    }

    private void deleteSignature() {
        String filePath = getSignaturePath();
        File f = new File(filePath);
        if (f.exists()) {
            f.delete();
        }
    }

    public interface SignatureCallback {
        void onSigned(String imagePath);
    }
}
