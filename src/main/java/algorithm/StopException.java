package algorithm;

/**
 * This class describes the exception thrown in the function
 * {@link DistributedAlgorithm#StopProcess()}.
 */
public class StopException extends RuntimeException
{
  /**
   * Empty message. Being a RuntimeException, it needs no throws clause.
   */
  public StopException()
  {
    super("");
  }
}
