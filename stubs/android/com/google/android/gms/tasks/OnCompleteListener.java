// Stand-in for Google Play services' OnCompleteListener: callback told when a Task has ended (Play services tasks library, not served here).
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
