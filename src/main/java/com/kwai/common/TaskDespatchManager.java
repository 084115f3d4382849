/*
 * Fans out SDK lifecycle events to a list of Task objects; each Task has empty default handlers,
 * so a subclass overrides only the events it needs.
 */
package com.kwai.common;

import com.kwai.opensdk.kwaigame.internal.task.UpdateTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the SDK's start points to its tasks, in the order they were registered.
 */
public class TaskDespatchManager {
    public static class Task {
        public void onAppStartMainProcess() {
        }

        public void onPrivacyAgree() {
        }

        public void onConfigSync() {
        }

        public void onInitSuccess() {
        }
    }

    private static final TaskDespatchManager sInstance = new TaskDespatchManager();
    private final List<Task> mTasks = new ArrayList<>();

    public static TaskDespatchManager getInstance() {
        return sInstance;
    }

    /** A process start: its tasks are made new, as each acts once a process. */
    public void onAppStartMainProcess() {
        // Clearing first stops a repeated start from leaving duplicate tasks; events that come
        // before the first start reach no task.
        mTasks.clear();
        mTasks.add(new UpdateTask());
        for (Task task : mTasks) {
            task.onAppStartMainProcess();
        }
    }

    /**
     * The other events reuse the list built at start and run the tasks in list order on the
     * caller's thread.
     */
    public void onPrivacyAgree() {
        for (Task task : mTasks) {
            task.onPrivacyAgree();
        }
    }

    public void onConfigSync() {
        for (Task task : mTasks) {
            task.onConfigSync();
        }
    }

    public void onInitSuccess() {
        for (Task task : mTasks) {
            task.onInitSuccess();
        }
    }
}
