package cn.velvinor.fileimport;

/**
 * Hands the picked order row to the UI thread of the host activity.
 */
class OrderSelectThread extends Thread
{
    final OrderItemClickListener listener;
    private final int position;

    OrderSelectThread(OrderItemClickListener listener, int position) {
        super();
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        listener.dialog.getHostActivity().runOnUiThread(new OrderSelectRunnable(this, position));
    }
}
