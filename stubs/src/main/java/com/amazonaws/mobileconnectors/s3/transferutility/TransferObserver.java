// Stand-in for the AWS SDK's TransferObserver: once a listener is set, the copy runs on the main
// thread's queue and the listener hears IN_PROGRESS, the progress and COMPLETED, or the error.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TransferObserver {
    private final int id;
    private final File source;
    private final File target;

    TransferObserver(int id, File source, File target) {
        this.id = id;
        this.source = source;
        this.target = target;
    }

    public void setTransferListener(final TransferListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(id, TransferState.IN_PROGRESS);
                try {
                    target.getParentFile().mkdirs();
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception e) {
                    listener.onStateChanged(id, TransferState.FAILED);
                    listener.onError(id, e);
                    return;
                }
                if (target.length() > 0) {
                    listener.onProgressChanged(id, target.length(), target.length());
                }
                listener.onStateChanged(id, TransferState.COMPLETED);
            }
        });
    }
}
