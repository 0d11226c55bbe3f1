/*
 * Supplies TasksWrapper objects: create always returns one shared factory, yet each get builds a
 * new TasksWrapper.
 */
package com.miroro.checkinsdk.checkin;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TasksWrapper_Factory implements Factory<TasksWrapper> {
  // The factory holds no state, so a single instance serves every caller.
  private static final TasksWrapper_Factory INSTANCE = new TasksWrapper_Factory();

  @Override
  public TasksWrapper get() {
    return new TasksWrapper();
  }

  public static Factory<TasksWrapper> create() {
    return INSTANCE;
  }
}
