// Stand-in for Tensura: the base of its battlewill and magic skills.
package com.github.manasmods.tensura.ability;

import com.github.manasmods.manascore.api.skills.ManasSkill;

public class TensuraSkill extends ManasSkill {
}
