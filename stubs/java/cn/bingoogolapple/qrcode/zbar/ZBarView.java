// Stand-in for cn.bingoogolapple.qrcode.zbar.ZBarView (bga-qrcode-zbar, not served): the ZBar
// flavour of the scanner view. Frames would be decoded with ZBar; the stand-in scanner has no
// camera (see QRCodeView), and picture files are decoded with ZXing by QRCodeView.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
