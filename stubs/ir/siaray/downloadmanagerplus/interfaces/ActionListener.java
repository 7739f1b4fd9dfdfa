// Stand-in for DownloadManagerPlus (ir.siaray.downloadmanagerplus), not served here: only the members this app calls.
package ir.siaray.downloadmanagerplus.interfaces;

import ir.siaray.downloadmanagerplus.enums.Errors;

public interface ActionListener {
    void onSuccess();

    void onFailure(Errors error);
}
