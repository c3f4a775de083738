/*
 * Uploads a file to an S3 bucket through the AWS TransferUtility and reports the outcome through
 * UploadCallBack. uploadFile builds a client with getClient, starts the upload keyed by the file's
 * name, and attaches a listener. On COMPLETED the listener passes true with a public URL built
 * from the bucket and file name, and on error it passes false with the exception message.
 * getClient turns on V4 request signing, takes credentials from a Cognito caching provider and
 * points the client at Constants.ENDPOINT.
 */
package com.galbetix.eleventh.AWS;

import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.galbetix.eleventh.utils.Constants;

import java.io.File;

public class UploadImage {
    private static final String TAG = UploadImage.class.getSimpleName();


    /**
     * Returns as soon as the transfer is queued; the outcome reaches uploadCallBack later through
     * the listener.
     */
    public static void uploadFile(Context context, final File file, UploadCallBack uploadCallBack){

        TransferUtility transferUtility =  new TransferUtility(getClient(context),context);
        Log.d(TAG, "uploadFile: "+file.getAbsolutePath());
        // The object key is the bare file name, so two uploads of files with the same name write
        // to the same key and URL.
        TransferObserver transferObserver = transferUtility.upload("example-user-uploads",file.getName(),file);
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                Log.e("image_state",state.toString());
                // Only COMPLETED reaches the callback with success; every other state only logs
                // here, and failures are reported through onError.
                if(state.toString().equalsIgnoreCase("IN_PROGRESS"))
                    Log.e(TAG, "onStateChanged: ");
                else if(state.toString().equalsIgnoreCase("COMPLETED")){
                    // The URL is the fixed regional S3 prefix plus the bucket and the same
                    // file-name key used in upload.
                    String imageUrl ="https://s3.ap-south-1.amazonaws.com/example-user-uploads/"+file.getName();
                    uploadCallBack.result(true,imageUrl);
                }

            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // The percentage is computed in long before the cast; for example 512 of 2048
                // bytes gives 51200 / 2048 = 25.
                Log.e("image_state_percentage",String.valueOf((int) (bytesCurrent*100/bytesTotal)));
            }

            @Override
            public void onError(int id, Exception ex) {
                uploadCallBack.result(false,ex.getMessage());
                Log.e("image_state_error",ex.getMessage());

            }
        });


    }

    public static AmazonS3Client getClient(Context context) {
        // Set before the client is constructed so that the new client uses Signature Version 4.
        System.setProperty("com.amazonaws.services.s3.enforceV4", "true");
        // Initialize the Amazon Cognito credentials provider.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "YOUR_IDENTITY_POOL_ID",
                Constants.REGION
        );

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setEndpoint(Constants.ENDPOINT);

        return s3Client;
    }
}
