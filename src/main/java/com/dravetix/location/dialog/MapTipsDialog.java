/*
 * Shows a centered, fixed-width dialog with three tappable labels. Each label starts driving
 * navigation to a stored destination in a different map app through MapAppHelper. The constructor
 * inflates and wires the layout right away, and setDestination returns the dialog, so new
 * MapTipsDialog(ctx).setDestination(p).show() works as one chain. A tap checks whether the
 * matching app is installed. It then either starts navigation or shows a short not-installed
 * toast, and dismisses the dialog in every case.
 */
package com.dravetix.location.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.xingji.shanghaizhuoran.R;
import com.dravetix.location.help.MapAppHelper;
import com.dravetix.location.util.DensityUtils;

public class MapTipsDialog extends Dialog implements View.OnClickListener {

    TextView tencentView,amapView,baiduView;
    /**
     * Read only when a label is tapped, so it can be set or replaced at any time before that. If
     * it is still null, the navigate helpers throw on endPoint.latitude, and their catch blocks
     * absorb the exception.
     */
    private LatLng destination;
    private Context context;

    public MapTipsDialog(@NonNull Context context) {
        super(context, R.style.myDialogTheme);
        this.context = context;
        initView();
    }

    public MapTipsDialog setDestination(LatLng destination) {
        this.destination = destination;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTencent:
                if (MapAppHelper.isTencentInstalled(context)) {
                    // An empty end name is passed, so the built URI carries an empty to= value and
                    // relies on tocoord alone.
                    MapAppHelper.navigateWithTencent(context,destination,"");
                } else {
                    Toast.makeText(context,"未安装腾讯地图",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvAmap:
                if (MapAppHelper.isAmapInstalled(context)) {
                    MapAppHelper.navigateWithAmap(context,destination);
                } else {
                    Toast.makeText(context,"未安装高德地图",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvBaidu:
                if (MapAppHelper.isBaiduInstalled(context)) {
                    MapAppHelper.navigateWithBaidu(context,destination);
                } else {
                    Toast.makeText(context,"未安装百度地图",Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs after every case, so the dialog closes whether navigation started or a toast was
        // shown.
        dismiss();
    }

    private void initView() {

        setContentView(R.layout.dialog_map_tips);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }

        if (params != null) {
            // 280 dp is converted to pixels for this screen's density, and the height wraps the
            // three labels.
            params.width = DensityUtils.dpToPx(280.0F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        tencentView = findViewById(R.id.tvTencent);
        amapView = findViewById(R.id.tvAmap);
        baiduView = findViewById(R.id.tvBaidu);

        tencentView.setOnClickListener(this);
        amapView.setOnClickListener(this);
        baiduView.setOnClickListener(this);

    }
}
