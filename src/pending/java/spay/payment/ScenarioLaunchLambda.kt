/*
 * Function object that, when invoked, launches LaunchScenarioAction for the model in the model's
 * scope and returns the started Job.
 */
package spay.payment

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ScenarioLaunchLambda(val model: ScenarioModel) : () -> Job {
    override fun invoke(): Job {
        return model.scope.launch(
            block = LaunchScenarioAction(
                model = model
            )
        )
    }
}
