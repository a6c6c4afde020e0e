/*
 * Lets code refer to the survey state under a repository name.
 */
package app.core

typealias SurveyRepository = SurveyState
