/*
 * Background job that replans day-check reminders, then reschedules dream-clue and journal
 * notifications, in that order, and reports success. All three calls run synchronously inside the
 * getFuture block, so the future completes before startWork returns.
 */
package com.pelrator.notifications

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture

class PeriodicReschedulerWorker(
    private val context: Context,
    private val params: WorkerParameters
) : ListenableWorker(context, params) {

    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture { completer ->
            DayCheckNotifier.planReminders(context)
            DreamClueNotifier.rescheduleDreamClues(context)
            JournalNotifier.rescheduleJournalNotifications(context)
            completer.set(Result.success())
        }
    }
}
