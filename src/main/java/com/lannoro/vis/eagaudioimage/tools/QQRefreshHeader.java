package com.lannoro.vis.eagaudioimage.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannoro.vis.eagaudioimage.R;

/**
 * The header that RefreshLayout shows above the page while it is pulled down. Its text tells the
 * state of the pull: pull, release to refresh, refreshing, completed.
 */
public class QQRefreshHeader extends FrameLayout {
    private TextView text;

    public QQRefreshHeader(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.header_qq, this);
        text = (TextView) findViewById(R.id.text);
    }

    /**
     * Shows one of the R.string.qq_header_* texts.
     */
    public void setState(int textId) {
        text.setText(textId);
    }
}
