// Stand-in for Tensura: a magic skill.
package com.github.manasmods.tensura.ability.magic;

import com.github.manasmods.tensura.ability.TensuraSkill;

public class Magic extends TensuraSkill {
}
