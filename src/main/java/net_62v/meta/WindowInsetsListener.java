package net_62v.meta;

import android.view.View;

public interface WindowInsetsListener
{
    pl onApplyInsets(View view, pl insets);
}
