// Stand-in for robertlevonyan's Chip close listener: called with the chip whose close mark was tapped.
package com.robertlevonyan.views.chip;

import android.view.View;

public interface OnCloseClickListener {
    void onCloseClick(View view);
}
