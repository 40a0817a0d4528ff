/*
 * Screen for a chosen spot. It shows the spot's latitude and longitude, read from the lon and lat
 * extras as degrees times a million, and its back button closes it.
 */
package xhc.phone.ehome.baidusdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import xhc.phone.ehome.R;

/**
 * 全景：所选地点（lon/lat，度乘 1e6 的整数）的街景。全景图由百度全景服务给出，这里显示该点的位置。
 */
public class PanoramaDemoActivityMain extends Activity {
    TextView backTv, roadTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidusdk_panorama_main);
        int lon = getIntent().getIntExtra("lon", 0);
        int lat = getIntent().getIntExtra("lat", 0);
        backTv = (TextView) findViewById(R.id.tv_top_back);
        roadTv = (TextView) findViewById(R.id.tv_baidusdk_panorama_road);
        // Divides as a double, e.g. lat 39915000 shows as 39.915. Missing extras default to 0 and
        // show as 0.0.
        roadTv.setText(lat / 1e6 + ", " + lon / 1e6);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
