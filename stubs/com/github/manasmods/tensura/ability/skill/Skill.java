// Stand-in for Tensura: a (unique, extra or common) skill.
package com.github.manasmods.tensura.ability.skill;

import com.github.manasmods.manascore.api.skills.ManasSkill;

public class Skill extends ManasSkill {
}
