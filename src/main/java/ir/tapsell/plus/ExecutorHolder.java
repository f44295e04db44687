/*
 * Holds two shared executors, each created once when the class initializes: a public worker
 * executor and a package-private serial one.
 */
package ir.tapsell.plus;

import java.util.concurrent.Executor;

/**
 * Shared executor instances.
 */
public abstract class ExecutorHolder {

    public static final Executor workerExecutor = new WorkerExecutor();
    static final Executor serialExecutor = new SerialExecutor();

}
