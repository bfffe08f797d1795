/*
 * Callback for a tapped language row that receives the view, its position and the language.
 */
package net.obvolio.familytracker.view.adapter

import android.view.View
import net.obvolio.familytracker.app.models.Language

interface OnLanguageItemClickListener {

    fun onItemClick(itemView: View, position: Int, language: Language)
}
