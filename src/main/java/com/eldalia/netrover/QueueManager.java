/*
 * Keeps download jobs in two in-memory queues, background (type 1) and foreground (type 2), and
 * mirrors them in the "requests" table, where each row is one request carrying its job id, queue
 * type and position. init rebuilds the queues from the table by grouping rows into jobs. offer,
 * update, remove and clear each write the table inside a transaction and change the in-memory
 * queue, and are synchronized on the manager. Any queue type other than 1 or 2 throws
 * IllegalArgumentException. The request factory is used when turning stored rows back into
 * requests, so it must be set before init to affect restored jobs.
 */
package com.eldalia.netrover;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class QueueManager {
    private NetRoverDatabase mDatabase;
    /**
     * Used by readRequestsFromDatabase to build request objects from rows; replacing it later does
     * not change requests that are already loaded.
     */
    private DownloadRequestFactory mFactory;
    private DownloadQueue mBackgroundQueue;
    private DownloadQueue mForegroundQueue;

    public QueueManager(NetRoverDatabase database) {
        mBackgroundQueue = new DownloadQueue();
        mForegroundQueue = new DownloadQueue();
        mDatabase = database;
        mFactory = new DefaultDownloadRequestFactory();
    }

    /**
     * Expects rows ordered by position, as readRequestsFromDatabase returns them; unlike the other
     * queue methods it is not synchronized itself.
     */
    public void init() {
        // the requests are already sorted by position.
        // create jobs, sort them in correct queues
        Map<String, List<DownloadRequest>> buckets =
                new LinkedHashMap<String, List<DownloadRequest>>();
        ListIterator<DownloadRequest> iter = readRequestsFromDatabase().listIterator();
        while (iter.hasNext()) {
            DownloadRequest request = iter.next();
            List<DownloadRequest> bucket = buckets.get(request.getJobId());
            if (bucket == null) {
                bucket = new LinkedList<DownloadRequest>();
                buckets.put(request.getJobId(), bucket);
            }
            bucket.add(request);
        }
        for (Map.Entry<String, List<DownloadRequest>> entry : buckets.entrySet()) {
            DownloadJob.Builder jobBuilder = new DownloadJob.Builder();
            jobBuilder.setId(entry.getKey());
            // The job's queue type comes from its first request; the types of later requests in
            // the bucket are not checked.
            jobBuilder.setQueueType(entry.getValue().get(0).getQueueType());
            for (DownloadRequest entryrequest : entry.getValue()) {
                jobBuilder.addRequest(entryrequest);
            }
            final DownloadJob job = jobBuilder.build();
            switch (job.getQueueType()) {
                case 1:
                    mBackgroundQueue.add(job);
                    break;
                case 2:
                    mForegroundQueue.add(job);
                    break;
                // An unknown type aborts init, leaving the jobs added before it in the queues.
                default:
                    throw new IllegalArgumentException(
                            "Invalid queue type: " + job.getQueueType());
            }
        }
    }

    public DownloadRequestFactory getFactory() {
        return mFactory;
    }

    public void setFactory(DownloadRequestFactory factory) {
        mFactory = factory;
    }

    /**
     * The database is changed before memory; if the delete throws, endTransaction rolls it back
     * and the in-memory queue is left untouched.
     */
    public synchronized void clear(int queueType) {
        // delete from database
        final SQLiteDatabase database = mDatabase.getDatabase();
        try {
            database.beginTransaction();
            switch (queueType) {
                case 1:
                    database.delete("requests",
                            "queue_type=?",
                            new String[] {
                                String.valueOf(1)
                            });
                    break;
                case 2:
                    database.delete("requests",
                            "queue_type=?",
                            new String[] {
                                String.valueOf(2)
                            });
                    break;
                default:
                    // Thrown before setTransactionSuccessful, so the transaction is rolled back
                    // and memory is not reached.
                    throw new IllegalArgumentException("Invalid queue type: " + queueType);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // clear from memory
        switch (queueType) {
            case 1:
                mBackgroundQueue.clear();
                break;
            case 2:
                mForegroundQueue.clear();
                break;
            default:
                throw new IllegalArgumentException("Invalid queue type: " + queueType);
        }
    }

    /**
     * Only selects the queue; what position means is up to DownloadQueue.peek.
     */
    public synchronized DownloadJob peek(int queueType, int position) {
        DownloadJob job = null;
        switch (queueType) {
            case 1:
                job = mBackgroundQueue.peek(position);
                break;
            case 2:
                job = mForegroundQueue.peek(position);
                break;
            default:
                throw new IllegalArgumentException("Invalid queue type: " + queueType);
        }
        return job;
    }

    /**
     * Enqueue a job.
     *
     * @param job - the job to enqueue
     * @return {@code true} if the job was enqueued, {@code false} otherwise
     */
    public synchronized boolean offer(DownloadJob job) {
        int queueType = job.getQueueType();
        boolean result = true;
        DownloadJob found = null;
        switch (queueType) {
            case 1:
                // The duplicate check looks only in the job's own queue, so a job with the same id
                // in the other queue is not detected here.
                found = mBackgroundQueue.get(job.getId());
                break;
            case 2:
                found = mForegroundQueue.get(job.getId());
                break;
            default:
                throw new IllegalArgumentException("Invalid queue type: " + queueType);
        }
        if (found == null) {
            final SQLiteDatabase database = mDatabase.getDatabase();
            // All requests of the job are inserted in one transaction, so one failing insert rolls
            // back the others and the job is not queued.
            database.beginTransaction();
            try {
                for (DownloadRequest request : job.getRequests()) {
                    ContentValues values = DownloadRequestHelper.toContentValues(request);
                    database.insertOrThrow("requests", null, values);
                }
                database.setTransactionSuccessful();
            } catch (SQLException e) {
                result = false;
                NRLogger.error("QueueManager", String.format(
                        "Error while inserting into %s queue: %s",
                        DownloadManager.stringForQueueType(queueType), job), e);
            } finally {
                database.endTransaction();
            }
            // The job is added to memory only after the rows are committed; the result of add
            // becomes the return value.
            if (result) {
                switch (queueType) {
                    case 1:
                        result = mBackgroundQueue.add(job);
                        break;
                    case 2:
                        result = mForegroundQueue.add(job);
                        break;
                    default:
                        throw new IllegalArgumentException("Invalid queue type: " + queueType);
                }
            }
        } else {
            result = false;
            NRLogger.warning("QueueManager", "%s already exists in queue", job);
        }
        return result;
    }



    public synchronized List<DownloadJob> getQueue(int queueType) {
        List<DownloadJob> queue = null;
        switch (queueType) {
            case 1:
                queue = mBackgroundQueue.getQueue();
                break;
            case 2:
                queue = mForegroundQueue.getQueue();
                break;
            default:
                throw new IllegalArgumentException("Invalid queue type: " + queueType);
        }
        return queue;
    }

    /**
     * Read the stored requests.
     * @return the stored requests, ordered by position
     */
    synchronized List<DownloadRequest> readRequestsFromDatabase() {
        // Reads all columns of every row, ordered by position ascending, which init relies on to
        // keep queue order.
        final Cursor c = mDatabase.getDatabase().query("requests", // table
                null, // columns
                null, // where
                null, // args
                null, // group by
                null, // having
                "position ASC" // order by
                );
        List<DownloadRequest> queue = new LinkedList<DownloadRequest>();
        try {
            while (c.moveToNext()) {
                DownloadRequest request = DownloadRequestHelper.create(c, mFactory);
                queue.add(request);
            }
        } finally {
            // The cursor is closed even if creating a request throws.
            c.close();
        }
        return queue;
    }

    public synchronized int getQueueLength(int queueType) {
        int length = 0;
        switch (queueType) {
            case 1:
                length = mBackgroundQueue.size();
                break;
            case 2:
                length = mForegroundQueue.size();
                break;
            default:
                throw new IllegalArgumentException("Invalid queue type: " + queueType);
        }
        return length;
    }

    /**
     * Remove a job from either of the queues.
     *
     * @param jobId - the identifier of the job to remove
     * @return {@code true} if the job was removed, {@code false} otherwise
     */
    public synchronized boolean remove(String jobId) {
        // The foreground queue is tried only when the job was not in the background queue.
        boolean result = (mBackgroundQueue.remove(jobId) || mForegroundQueue.remove(jobId));
        if (result) {
            SQLiteDatabase database = mDatabase.getDatabase();
            try {
                database.beginTransaction();
                // Rows are matched on the id column with jobId as the argument.
                int rows =
                        database.delete("requests",
                                "id=?", new String[] {
                                    jobId
                                });
                // Reports whether any row was deleted, so false can be returned after the job has
                // already left memory.
                result = rows > 0;
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            if (!result) {
                NRLogger.warning("QueueManager", "Failed to delete " + jobId + " from database");
            }
        }
        return result;
    }



    /**
     * Retrieve the job from either of the queues.
     *
     * @param id - the identifier of the job to retrieve
     * @return the {@link DownloadJob} instance matching to {@code id} or {@code null} if no match
     */
    public synchronized DownloadJob get(String id) {
        // Looks in the background queue first, so if an id were in both queues the background job
        // would be returned.
        DownloadJob job = mBackgroundQueue.get(id);
        if (job == null) {
            job = mForegroundQueue.get(id);
        }
        return job;
    }


    /**
     * Update an existing entry in the queue.
     *
     * @param newJob - the job to update with
     * @return {@code true} if the job was updated, {@code false} otherwise
     */
    public synchronized boolean update(DownloadJob newJob) {
        boolean updated = false;

        // tryMoveJob handles a change of queue; otherwise the job is updated in place in whichever
        // queue holds it. A job in neither queue causes no database write and returns false.
        if (tryMoveJob(newJob) || mBackgroundQueue.update(newJob)
                || mForegroundQueue.update(newJob)) {
            // update to database
            final SQLiteDatabase database = mDatabase.getDatabase();
            database.beginTransaction();
            try {
                for (DownloadRequest request : newJob.getRequests()) {
                    ContentValues values = DownloadRequestHelper.toContentValues(request);
                    // replaceOrThrow replaces rows that conflict on a unique key or inserts new
                    // ones; rows for requests no longer in newJob are not deleted.
                    database.replaceOrThrow("requests", null, values);
                }
                database.setTransactionSuccessful();
                updated = true;
            } catch (SQLException e) {
                // The in-memory queues have already changed at this point and are not reverted
                // when the database write fails.
                updated = false;
                NRLogger.error("QueueManager", String.format("Error while updating %s", newJob), e);
            } finally {
                database.endTransaction();
            }
        }
        if (!updated) {
            NRLogger.warning("QueueManager", "Failed to update: " + newJob);
        } else {
            NRLogger.debug("QueueManager", "Succesfully updated: " + newJob);
        }
        return updated;
    }

    /**
     * Moves only when the new queue type differs from the current one; for example a job in the
     * background queue with newJob type 2 is removed there and added to the foreground queue. If
     * the type is unchanged, false is returned and update changes the job in place.
     */
    private boolean tryMoveJob(DownloadJob newJob) {
        boolean moved = false;
        boolean inBackground = (mBackgroundQueue.get(newJob.getId()) != null);
        boolean inForeground = (mForegroundQueue.get(newJob.getId()) != null);
        if (inBackground && newJob.getQueueType() == 2) {
            mBackgroundQueue.remove(newJob.getId());
            moved = mForegroundQueue.add(newJob);
        } else if (inForeground && newJob.getQueueType() == 1) {
            mForegroundQueue.remove(newJob.getId());
            moved = mBackgroundQueue.add(newJob);
        }
        return moved;
    }

}
