/*
 * Orders jobs by descending priority, then earlier createdAt, then lower insertionId. Jobs with
 * equal keys always compare as 0, so a TreeSet treats them as one element.
 */
package app.jobs;

import jobqueue.JobRequest;

import java.util.Comparator;

public final class JobComparator implements Comparator<JobRequest> {

    @Override
    public int compare(JobRequest a, JobRequest b) {
        if (a.job.key.equals(b.job.key)) {
            return 0;
        }

        int order = Integer.valueOf(b.priority).compareTo(a.priority);
        if (order == 0) {
            order = Long.valueOf(a.createdAt).compareTo(b.createdAt);
        }
        if (order == 0) {
            order = Long.valueOf(a.insertionId).compareTo(b.insertionId);
        }
        return order;
    }
}
