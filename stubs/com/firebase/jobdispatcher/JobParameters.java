// Stand-in for Firebase JobDispatcher's JobParameters (com.firebase.jobdispatcher.JobParameters):
// what a running job knows about itself.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    Bundle getExtras();

    String getTag();
}
