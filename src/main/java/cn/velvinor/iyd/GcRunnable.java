/*
 * Runnable that only requests a garbage collection through System.gc(), wherever it is posted.
 */
package cn.velvinor.iyd;

class GcRunnable implements Runnable {
	
	final ReaderActivity activity;
	
	GcRunnable(ReaderActivity act){activity = act;}
	
	@Override
	public void run() {
		System.gc();
	}
}
