// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher.JobParameters,
// obfuscated here as r): what a running job knows about itself.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface r {

    /** The job's extras (getExtras). */
    Bundle b();

    /** The job's tag (getTag). */
    String e();
}
