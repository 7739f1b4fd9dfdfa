// Stand-in for HMS ScanKit (com.huawei.hms), not served here: only the members this app calls.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

/**
 * No camera scanning here: the code's text is typed or pasted, and returned like a scan ("SCAN_RESULT": HmsScan).
 * Declare it in the app's manifest.
 */
public class ScanKitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        EditText text = new EditText(this);
        text.setHint("QR code text");
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            String value = text.getText().toString().trim();
            if (!value.isEmpty()) {
                int type = getIntent().getIntExtra("ScanFormatValue", HmsScanBase.QRCODE_SCAN_TYPE);
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan(value, type)));
            }
            finish();
        });
        layout.addView(text);
        layout.addView(ok);
        setContentView(layout);
    }
}
