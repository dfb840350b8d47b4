#!/usr/bin/env bash
# Stops what start.sh started: the parse-server process and the PostgreSQL cluster.
cd "$(dirname "$0")"
data="$PWD/.data"
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
[ -f "$data/server.pid" ] && kill "$(cat "$data/server.pid")" 2> /dev/null && rm -f "$data/server.pid"
pg="$(cat "$data/pgdir" 2> /dev/null || echo "$data")/pg"
if [ -f "$pg/postmaster.pid" ]; then
	if [ "$(id -u)" = 0 ]; then su postgres -s /bin/bash -c "'$pgbin/pg_ctl' -D '$pg' -m fast stop"; else "$pgbin/pg_ctl" -D "$pg" -m fast stop; fi
fi
exit 0
