/*
 * Handler that runs fragment steps chosen by message code. Code 1 builds the matched list and code
 * 2 shows the import result. Code 3 marks the scan finished and re-enables the order button in its
 * active colour. Other codes do nothing, and any exception these steps throw is caught and
 * dropped.
 */
package cn.velvinor.fileimport;

import android.os.Handler;
import android.os.Message;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

class MessageHandler extends Handler {
    final FileImportFragment owner;

    MessageHandler(FileImportFragment fileImportFragment) {
        owner = fileImportFragment;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 1:
                    owner.buildMatchedList();
                    break;
                case 2:
                    owner.showImportResult();
                    break;
                case 3:
                    owner.scanFinished = true;
                    owner.orderButton.setEnabled(true);
                    owner.orderButton.setTextColor(owner.getHostActivity().getResources().getColor(R.color.theme_text_file_explorer_up));
            }
        } catch (Exception ex) {

        }
    }
}
