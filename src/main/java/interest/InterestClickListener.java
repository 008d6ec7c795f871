package interest;

import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;

import java.io.Serializable;

/** A tap on an interests or category list: what was tapped, its data and its position. */
public interface InterestClickListener {
    void onClick(OnboardingClickName name, Serializable data, int position);
}
