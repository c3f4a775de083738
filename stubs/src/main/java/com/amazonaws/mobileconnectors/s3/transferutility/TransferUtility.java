// Stand-in for the AWS SDK's TransferUtility: an upload is a copy into the client's bucket folder.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;

public class TransferUtility {
    private final AmazonS3Client client;
    private int nextId = 1;

    public TransferUtility(AmazonS3Client client, Context context) {
        this.client = client;
    }

    public TransferObserver upload(String bucket, String key, File file) {
        return new TransferObserver(nextId++, file, new File(client.bucketFolder(bucket), key));
    }
}
