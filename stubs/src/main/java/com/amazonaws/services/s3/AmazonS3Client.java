// Stand-in for the AWS SDK's S3 client. No S3 server can be had: the "bucket" is a folder on this
// machine, the system property s3.upload.dir, by default s3-uploads in the temporary folder.
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

import java.io.File;

public class AmazonS3Client {
    private String endpoint;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public File bucketFolder(String bucket) {
        String root = System.getProperty("s3.upload.dir", new File(System.getProperty("java.io.tmpdir"), "s3-uploads").getPath());
        return new File(root, bucket);
    }
}
