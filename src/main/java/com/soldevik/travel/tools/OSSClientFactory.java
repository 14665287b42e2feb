package com.soldevik.travel.tools;

import com.soldevik.travel.AppContainer;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

/**
 * OSS客户端单例
 */
public class OSSClientFactory {
    public static final String endpoint = "https://oss-ap-northeast-1.aliyuncs.com";
    private final String AccessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private final String AccessKeyId = "YOUR_ACCESS_KEY_ID";
    private OSS mOSS;

    private static class SingleHolder {
        private static OSSClientFactory INSTANCE = new OSSClientFactory();
    }

    public OSSClientFactory() {
        OSSCredentialProvider mOSSCredentialProvider = new OSSPlainTextAKSKCredentialProvider(AccessKeyId, AccessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        // endpoint是一个OSS区域地址
        String ossEndpoint = System.getProperty("travel.oss.endpoint", endpoint);
        if (!ossEndpoint.equals(endpoint)) {
            // A stand-in at host:port. The SDK treats such a host as an IP: it sends "//<object>" with
            // the Host header below (none fails the request), so it goes via the stand-in as a proxy.
            java.net.URI uri = java.net.URI.create(ossEndpoint);
            conf.setIpWithHeader(OssImageUtil.Bucket + "." + uri.getAuthority());
            conf.setProxyHost(uri.getHost());
            conf.setProxyPort(uri.getPort());
        }
        mOSS = new OSSClient(AppContainer.mContext, ossEndpoint, mOSSCredentialProvider, conf);
    }

    public static OSSClientFactory getInstance() {
        return SingleHolder.INSTANCE;
    }

    public OSS getOSSClient() {
        return mOSS;
    }
}
