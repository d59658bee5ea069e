/*
 * Keeps jobs in memory in two collections that always change together: a TreeSet ordered by
 * JobComparator, and a HashMap keyed by job id. Every query method walks the sorted set and
 * filters jobs through matches. takeNext removes the first eligible job in priority order.
 */
package app.jobs;

import jobqueue.EventQuery;
import jobqueue.EventStorage;
import jobqueue.JobRequest;
import jobqueue.NetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

public final class InMemoryJobStore implements EventStorage {

    /**
     * JobComparator returns 0 for jobs with equal keys. So this set holds at most one job per key,
     * and remove drops whichever stored job shares the request's key.
     */
    public final TreeSet<JobRequest> sortedJobs = new TreeSet<JobRequest>(new JobComparator());
    /**
     * Index from id to job. HashMap allows a null key, which findByNullId reads.
     */
    public final HashMap jobsById = new HashMap();
    /**
     * Source of insertionId values, starting at 1. The comparator uses insertionId as its last
     * tie-break.
     */
    public final AtomicLong idCounter = new AtomicLong(0);

    /**
     * Scratch list used only inside countReady, which clears it both before and after counting.
     */
    public final ArrayList seenTags = new ArrayList();

    /**
     * Fixed value stamped as sessionId on every job that takeNext returns.
     */
    public final long currentTime;

    public InMemoryJobStore(long currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * With strict set, the network check rejects only jobs whose deadline is Long.MAX_VALUE.
     * Strict matching therefore accepts every job that non-strict matching accepts, and possibly
     * more.
     */
    public static boolean matches(JobRequest entity, EventQuery query, boolean strict) {
        // A network shortfall rejects a job only while now is before its deadline. For example,
        // with deadline 100 and now 150, the job passes even on an insufficient network.
        if (query.now < entity.deadline && (!strict || entity.deadline == Long.MAX_VALUE) && query.availableNetwork < entity.requiredNetwork) {
            return false;
        }
        // A null timeLimit disables the delay check.
        if (query.timeLimit != null && entity.delayUntil > query.timeLimit) {
            return false;
        }
        if (entity.groupId != null && query.excludedGroups.contains(entity.groupId)) {
            return false;
        }
        if (query.excludedIds.contains(entity.id)) {
            return false;
        }
        // When a tag constraint is set, a job with null tags never matches, and neither does any
        // job if the query has no tags. For example, with query tags {a, b} and job tags {a}, ANY
        // matches, and any other constraint value does not.
        if (query.tagConstraint != null) {
            if (entity.tags != null && !query.tags.isEmpty()) {
                if (query.tagConstraint == NetworkType.ANY) {
                    for (Object tag : query.tags) {
                        if (entity.tags.contains((String) tag)) {
                            return true;
                        }
                    }
                    return false;
                }
                // Any constraint other than ANY requires every query tag to be present on the job.
                for (Object tag : query.tags) {
                    if (!entity.tags.contains((String) tag)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        return true;
    }

    @Override
    public JobRequest takeNext(EventQuery query) {
        // Walks jobs from highest priority down. The first match is removed from both collections
        // so it cannot be handed out twice, and its runCount is then incremented.
        for (JobRequest job : sortedJobs) {
            if (matches(job, query, false)) {
                remove(job);
                job.runCount++;
                job.sessionId = currentTime;
                return job;
            }
        }

        return null;
    }

    /**
     * Removes the job once it is done.
     */
    @Override
    public void onJobDone(JobRequest request) {
        remove(request);
    }

    @Override
    public boolean insert(JobRequest request) {
        // The insertionId is assigned before the duplicate check, so a rejected insert still
        // changes the request's insertionId and uses up a counter value.
        request.insertionId = idCounter.incrementAndGet();
        final String id = request.id;
        if (jobsById.get(id) != null) {
            throw new IllegalArgumentException("cannot add a job with the same id twice");
        }
        jobsById.put(id, request);
        sortedJobs.add(request);
        return true;
    }

    @Override
    public void clear() {
        sortedJobs.clear();
        jobsById.clear();
    }

    @Override
    public void remove(JobRequest request) {
        jobsById.remove(request.id);
        sortedJobs.remove(request);
    }

    @Override
    public JobRequest findByNullId() {
        // Returns the job stored under a null id; insert accepts a null id.
        return (JobRequest) jobsById.get(null);
    }

    @Override
    public boolean insertOrReplace(JobRequest request) {
        // A job without an insertionId goes through insert, which numbers it and rejects duplicate
        // ids. A job that already has one keeps it and replaces any stored job with the same id.
        if (request.insertionId == null) {
            insert(request);
            return true;
        }

        String id = request.id;
        final JobRequest existingJob = (JobRequest) jobsById.get(id);
        if (existingJob != null) {
            remove(existingJob);
        }
        jobsById.put(id, request);
        sortedJobs.add(request);
        return true;
    }

    @Override
    public void substitute(JobRequest request, JobRequest oldEntry) {
        // Removing oldEntry first keeps insert's duplicate-id check from failing when both jobs
        // share an id. The request gets a fresh insertionId.
        remove(oldEntry);
        insert(request);
    }

    @Override
    public int countReady(EventQuery query) {

        // Counts matching jobs, but counts at most one per non-null groupId; jobs with a null
        // groupId are counted individually. For example, matching jobs in groups g, g and null
        // give a count of 2.
        seenTags.clear();

        int count = 0;
        for (JobRequest job : sortedJobs) {
            if (job.groupId != null && seenTags.contains(job.groupId)) {
                continue;
            }

            if (matches(job, query, false)) {
                count++;

                if (job.groupId != null) {
                    seenTags.add(job.groupId);
                }
            }
        }
        seenTags.clear();

        return count;
    }

    @Override
    public int count() {
        return sortedJobs.size();
    }

    @Override
    public Set<JobRequest> findMatching(EventQuery query) {
        Set<JobRequest> set = new HashSet<JobRequest>();
        for (JobRequest job : sortedJobs) {
            if (matches(job, query, false)) {
                set.add(job);
            }
        }
        return set;
    }

    @Override
    public Long nextReadyTime(EventQuery query) {
        Long diff = null;
        for (JobRequest job : sortedJobs) {
            if (matches(job, query, true)) {
                boolean started = job.delayUntil != Long.MIN_VALUE && matches(job, query, false);
                long candidate = job.deadline;

                // A job with no deadline (Long.MAX_VALUE) yields its delayUntil. A job with a
                // deadline yields min(deadline, delayUntil) when delayUntil is not Long.MIN_VALUE
                // and the job also passes non-strict matching; otherwise it yields the deadline.
                // For example, deadline 500 and delayUntil 200 give 200, or 500 if the non-strict
                // match fails.
                if ((candidate != Long.MAX_VALUE) == started) {
                    candidate = Math.min(candidate, job.delayUntil);
                } else if (started) {
                    // without a deadline the delay end is used
                    candidate = job.delayUntil;
                }

                if (diff == null || candidate < diff) {
                    diff = candidate;
                }
            }
        }
        return diff;
    }
}
