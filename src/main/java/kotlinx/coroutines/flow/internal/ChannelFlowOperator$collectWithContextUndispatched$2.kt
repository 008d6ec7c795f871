package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Suspend body that hands the collector on to the owning operator.
 */
internal class `ChannelFlowOperator$collectWithContextUndispatched$2`(
  private val owner: ChannelFlowOperator<Any?, Any?>
) : suspend (FlowCollector<Any?>) -> Unit {
  /**
   * Passes the collector it receives to the owning operator's i, unchanged.
   */
  override suspend fun invoke(downstream: FlowCollector<Any?>) {
    owner.i(downstream)
  }
}
