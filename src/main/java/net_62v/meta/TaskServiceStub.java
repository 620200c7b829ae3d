/*
 * Finishes an activity, or finds its task, from the activity's token by calling the system's
 * activity services directly. The ViaClient and ViaManager methods each go to one fixed service.
 * finishActivityBinder and getTaskIdForActivity choose by API level: ActivityClient from API 31
 * (S), and before that a method looked up by name on ActivityTaskManager's service. Every finish
 * passes RESULT_CANCELED with no result intent.
 */
package net_62v.meta;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Calls on an activity's token through the system's activity services. Before API 31
 * ActivityTaskManager held the calls that ActivityClient holds now; those are made by reflection.
 */
public final class TaskServiceStub
{
    public static void finishActivityViaClient(IBinder token)
    {
        // DONT_FINISH_TASK_WITH_ACTIVITY leaves the activity's task alive.
        ActivityClient.getInstance().finishActivity(token, Activity.RESULT_CANCELED, null, Activity.DONT_FINISH_TASK_WITH_ACTIVITY);
    }

    /**
     * Finishes the activity with its task.
     */
    public static void finishActivityTask(IBinder token)
    {
        // FINISH_TASK_WITH_ACTIVITY closes the task together with the activity.
        ActivityClient.getInstance().finishActivity(token, Activity.RESULT_CANCELED, null, Activity.FINISH_TASK_WITH_ACTIVITY);
    }

    public static void finishActivityViaManager(IBinder token) throws Exception
    {
        ActivityManager.getService().finishActivity(token, Activity.RESULT_CANCELED, null, Activity.DONT_FINISH_TASK_WITH_ACTIVITY);
    }

    public static void finishActivityBinder(IBinder token) throws Exception
    {
        // From S on, the call goes through ActivityClient. Earlier, finishActivity is found by
        // name and signature at run time and invoked on the service object.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            finishActivityViaClient(token);
        else
            ActivityTaskManager.getService().getClass()
                    .getMethod("finishActivity", IBinder.class, int.class, Intent.class, int.class)
                    .invoke(ActivityTaskManager.getService(), token, Activity.RESULT_CANCELED, null, Activity.DONT_FINISH_TASK_WITH_ACTIVITY);
    }

    public static int getTaskIdForActivity(IBinder token) throws Exception
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return getTaskIdViaClient(token);
        // Invoke returns a boxed Integer, which is unboxed on return. Reflective failures surface
        // as the checked exceptions this method declares.
        return (Integer) ActivityTaskManager.getService().getClass()
                .getMethod("getTaskForActivity", IBinder.class, boolean.class)
                .invoke(ActivityTaskManager.getService(), token, false);
    }

    public static int getTaskIdViaClient(IBinder token)
    {
        return ActivityClient.getInstance().getTaskForActivity(token, false);
    }

    /**
     * Asks ActivityManager's service directly, whatever the API level.
     */
    public static int getTaskIdViaManager(IBinder token) throws Exception
    {
        return ActivityManager.getService().getTaskForActivity(token, false);
    }
}
