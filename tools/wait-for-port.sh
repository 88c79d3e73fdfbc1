#!/usr/bin/env bash
# Waits (up to a minute) until 127.0.0.1:$1 accepts connections.
for _ in $(seq 1 120); do
  (exec 3<>/dev/tcp/127.0.0.1/"$1") 2>/dev/null && exit 0
  sleep 0.5
done
echo "nothing listens on 127.0.0.1:$1" >&2
exit 1
