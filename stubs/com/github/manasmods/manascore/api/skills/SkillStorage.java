// Stand-in for ManasCore: the skills an entity has learned.
package com.github.manasmods.manascore.api.skills;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SkillStorage {
    private final List<ManasSkillInstance> learned = new ArrayList<>();

    /** False when a copy of that skill is learned already. */
    public boolean learnSkill(ManasSkillInstance instance) {
        if (learned.stream().anyMatch(known -> known.getSkill() == instance.getSkill())) {
            return false;
        }
        return learned.add(instance);
    }

    public Collection<ManasSkillInstance> getLearnedSkills() {
        return learned;
    }
}
