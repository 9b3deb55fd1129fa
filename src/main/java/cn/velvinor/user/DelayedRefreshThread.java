/*
 * Waits 300 ms on its own thread, then sends what 1999 with arg1 1 through the view's handler,
 * whose thread opens settings with default tab 1.
 */
package cn.velvinor.user;

import android.os.Message;

class DelayedRefreshThread extends Thread
{
    final SettingButtonClickListener listener;

    DelayedRefreshThread(SettingButtonClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        try
        {
            sleep(300L);
        }
        catch (InterruptedException e)
        {
            // An interrupt only cuts the wait short; the message is still sent.
            e.printStackTrace();
        }

        Message m = Message.obtain();
        m.what = 1999;
        m.arg1 = 1;
        listener.owner.handler.sendMessage(m);
    }
}
