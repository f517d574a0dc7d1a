// Stand-in for ManasCore: one entity's copy of a skill.
package com.github.manasmods.manascore.api.skills;

public class ManasSkillInstance {
    private final ManasSkill skill;

    public ManasSkillInstance(ManasSkill skill) {
        this.skill = skill;
    }

    public ManasSkill getSkill() {
        return skill;
    }
}
