package cn.velvinor.service.sharemgr;

/** Result of a share or account binding, with the SDK's result code and message. */
public interface ShareListener {
    void onShareResult(int result, String errorMsg);
}
