/*
 * Background check started on every resume: for shelf type 379 with the member shelf flag set, it
 * clears the flag and posts a shelf reload to the UI thread.
 */
package cn.velvinor.ui.member;

import cn.velvinor.iyd.TagFlags;

class FirstRunCheckThread extends Thread {
    final MemberCardShelfView owner;
    
    FirstRunCheckThread(MemberCardShelfView owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        if (owner.shelfType == 379 && TagFlags.getFlag(TagFlags.memberShelfTag)) {
            TagFlags.setFlag(TagFlags.memberShelfTag, false);
            owner.runOnUi(new ReloadShelfRunnable(this));
        } else
            super.run();
     }
}
