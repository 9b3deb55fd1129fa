package cn.velvinor.service.api;

/**
 * State of the launch-time register request: 0 none, 1 sent, 2 answered, 3 failed.
 */
public class RequestState {
    public static int registerState = 0;
}
