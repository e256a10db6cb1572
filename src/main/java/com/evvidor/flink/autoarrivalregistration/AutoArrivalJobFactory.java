/*
 * Chooses a sequenced or a non-sequenced factory from the stored parameters and turns that
 * factory's generators into a list of jobs. Subclasses supply the generators and one process
 * strategy per job type. getJobs keeps only the jobs the generators actually return and disables
 * all of them when no access token is stored.
 */
package com.evvidor.flink.autoarrivalregistration;

import android.content.Context;

import com.evvidor.flink.autoarrivalregistration.nonsequenced.NonSequencedAutoArrivalJobFactory;
import com.evvidor.flink.autoarrivalregistration.sequenced.SequencedAutoArrivalJobFactory;
import com.evvidor.flink.settings.FLinkSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class AutoArrivalJobFactory{
    // Factory method
    // --------------
    public static AutoArrivalJobFactory getAutoArrivalJobFactory(Context context) {
        // With no parameters stored, stopsAreSequenced answers true, so the sequenced factory is
        // used.
        if (AutoArrivalSettings.stopsAreSequenced(context))
            return new SequencedAutoArrivalJobFactory(context);
        else
            return new NonSequencedAutoArrivalJobFactory(context);
    }

    // Context
    // -------
    private Context _context;
    public Context getContext() {
        return _context;
    }

    // Constructor
    // -----------
    public AutoArrivalJobFactory(Context context) {
        _context = context;
    }

    // getJobs()
    // ---------
    public List<AutoArrivalJob> getJobs(Context context, AutoArrivalSettings settings) {
        List<AutoArrivalJob> jobs = new ArrayList<>();
        // Returns an empty list when the module is off or no registration kind is in use, so no
        // generator runs at all.
        if (!settings.useAutomaticArrivalRegistration())
            return jobs;
        for (BaseAutoArrivalJobGenerator generator : getJobGenerators()) {
            AutoArrivalJob job = generator.generateJob();
            if (job != null)
                jobs.add(job);
        }
        String masterToken = FLinkSettings.getAccessToken(context);
        boolean logon = masterToken != null;
        // Without an access token the jobs are still returned, each one marked disabled.
        if (!logon) {
            for (AutoArrivalJob job : jobs)
                job.setEnabled(false);
        }
        return jobs;
    }

    // abstract methods
    // ----------------
    public abstract List<BaseAutoArrivalJobGenerator> getJobGenerators();
    public abstract BaseAutoArrivalJobProcessStrategy getProcessStrategy(Context context, int jobType);
}
