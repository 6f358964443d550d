package TortaFen;

/**
 * Runs tasks; the task filters are built for one service.
 */
class TaskService {
}
