// Stand-in for CodeView (thereisnospon.codeview), not served here: only the members this app calls.
package thereisnospon.codeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Shows code as preformatted text in a WebView (no syntax colouring); theme 0 is light, others dark. */
public class CodeView extends WebView {
    private int theme;

    public CodeView(Context context) {
        super(context);
    }

    public CodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void showCode(String code) {
        String colors = theme == 0 ? "background:#fafafa;color:#383a42" : "background:#282b2e;color:#e0e2e4";
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body style=\"margin:0;" + colors
                + "\"><pre style=\"margin:0;padding:8px;font-size:13px;white-space:pre-wrap;word-wrap:break-word\">"
                + TextUtils.htmlEncode(code == null ? "" : code) + "</pre></body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
