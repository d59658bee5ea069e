/*
 * Schedules and cancels exact AlarmManager alarms that start a service for a work spec, each keyed
 * by an integer system id stored per work spec through SystemIdInfoDao. scheduleAlarm reuses the
 * stored id when there is one, cancelling any alarm already registered under it before setting the
 * new trigger time. Otherwise it allocates a fresh id from IdGenerator, stores the mapping, and
 * then sets the alarm. Both paths build the PendingIntent from the same request code and service
 * intent, which is what lets cancelAlarm find and cancel it later.
 */
package app.alarm;

import app.logging.Logger;

import app.work.BillingManager;

import app.model.SystemIdInfo;
import app.model.SystemIdInfoDao;

import app.utils.IdGenerator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;

public final class SystemAlarms {

    public static final String logTag = Logger.tag("Alarms");

    /**
     * FLAG_NO_CREATE makes getService return null when no PendingIntent with this request code and
     * an equal intent exists. In that case nothing is logged or cancelled, and no new
     * PendingIntent is created just to cancel it.
     */
    public static void cancelAlarm(int id, Context context, String workSpecId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, id, androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent == null || alarmManager == null) {
            return;
        }
        Logger logger = Logger.get();
        String message = "Cancelling existing alarm with (workSpecId, systemId) (" + workSpecId + ", " + id + ")";
        logger.log(logTag, message, new Throwable[0]);
        alarmManager.cancel(pendingIntent);
    }

    public static void scheduleAlarm(Context context, BillingManager billingManager, String workSpecId, long triggerAtMillis) {
        WorkDatabase workDatabase = billingManager.workDatabase;
        SystemIdInfoDao systemIdInfoDao = (SystemIdInfoDao) workDatabase.k();
        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);
        if (systemIdInfo != null) {
            // Cancels the old alarm under the stored id before registering a PendingIntent with
            // FLAG_UPDATE_CURRENT for the new trigger time.
            cancelAlarm(systemIdInfo.systemId, context, workSpecId);
            int systemId = systemIdInfo.systemId;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(context, systemId, androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null) {
                // Type 0 is AlarmManager.RTC_WAKEUP, so triggerAtMillis is read as wall-clock time
                // and the device wakes to fire it.
                alarmManager.setExact(0, triggerAtMillis, pendingIntent);
            }
            return;
        }
        IdGenerator idGenerator = new IdGenerator(workDatabase);
        int nextSystemId;
        // Only the id allocation is serialized; the insert happens outside the lock.
        synchronized (IdGenerator.class) {
            // The counter key names the sequence that alarm ids are drawn from, so each new work
            // spec gets the next value in it.
            nextSystemId = idGenerator.nextId("next_alarm_manager_id");
        }
        systemIdInfoDao.insertSystemIdInfo(new SystemIdInfo(workSpecId, nextSystemId));
        AlarmManager alarmManager2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent2 = PendingIntent.getService(context, nextSystemId, androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager2 != null) {
            alarmManager2.setExact(0, triggerAtMillis, pendingIntent2);
        }
    }
}
