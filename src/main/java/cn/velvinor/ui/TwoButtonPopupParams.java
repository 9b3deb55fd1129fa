/*
 * Holds the texts and callback for a TwoButtonPopup; the package-private fields are read directly
 * by the popup and its listeners.
 */
package cn.velvinor.ui;

public class TwoButtonPopupParams {
	String title;
	String prompt;
	String positiveText;
	String negativeText;
	TwoButtonCallback callback;
	
	public TwoButtonPopupParams (String title,String prompt,String positiveText,String negativeText,TwoButtonCallback callback){
		this.title = title;
		this.prompt = prompt;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.callback = callback;
	}

}
